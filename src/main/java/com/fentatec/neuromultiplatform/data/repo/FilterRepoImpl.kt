/*
 * Filter repository with no members beyond the FilterRepo contract.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.domain.interfaces.FilterRepo

class FilterRepoImpl : FilterRepo
