/*
 * Joins two preset lists into one immutable list: all of list1, then all of list2. Order within
 * each list is preserved and duplicates are kept.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.domain.entities.Preset

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

internal class ConcatPresetListsMapper :
    suspend (ImmutableList<Preset>, ImmutableList<Preset>) -> ImmutableList<Preset> {

    override suspend fun invoke(
        list1: ImmutableList<Preset>,
        list2: ImmutableList<Preset>,
    ): ImmutableList<Preset> = (list1 + list2).toImmutableList()
}
