/*
 * Two-argument mapper that returns the product id unchanged. The editor argument never affects the
 * result.
 */
package com.fentatec.neuro.multiplatform.presentation.editor

import com.fentatec.neuromultiplatform.data.editor.NewEditor

internal class ProductIdIgnoringEditorMapper : suspend (Int?, NewEditor) -> Int? {
    override suspend fun invoke(productId: Int?, editor: NewEditor): Int? = productId
}
