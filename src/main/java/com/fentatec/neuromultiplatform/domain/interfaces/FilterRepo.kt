/*
 * Declares an interface with no members.
 */
package com.fentatec.neuromultiplatform.domain.interfaces

interface FilterRepo
