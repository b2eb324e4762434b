/*
 * Declares an empty marker interface and an implementation with no members.
 */
package com.fentatec.neuromultiplatform.infrastructure.trs

interface Trs

class TrsImpl : Trs
