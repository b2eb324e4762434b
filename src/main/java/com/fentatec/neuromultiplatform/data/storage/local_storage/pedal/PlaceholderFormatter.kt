/*
 * Maps an index to a Realm query placeholder, so 0 becomes "$0".
 */
package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

internal object PlaceholderFormatter: (Int) -> CharSequence {
    override fun invoke(it: Int): CharSequence = '$' + it.toString()
}
