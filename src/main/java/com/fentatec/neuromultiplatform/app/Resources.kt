/*
 * Picks the gradient background image for a product by matching its numeric id against fixed cases
 * in one when expression; ids without their own case fall back to a default image, so callers
 * always get a resource and never null.
 */
package com.fentatec.neuromultiplatform.app

import com.fentatec.neuro.multiplatform.MR
import com.fentatec.neuromultiplatform.common.pathways.PATHWAYS_PRODUCT_ID
import dev.icerock.moko.resources.ImageResource

/**
 * Ids without a branch, such as 253 or 261, reach else and get the same artifakt gradient as 280.
 */
fun getGradientSCBackground(productId: Int): ImageResource =
    when (productId) {
        240 -> MR.images.ic_sc_player_gradient_mercury
        241 -> MR.images.ic_sc_player_gradient_lunar
        242 -> MR.images.ic_sc_player_gradient_gemini
        243 -> MR.images.ic_sc_player_gradient_vertigo
        244 -> MR.images.ic_sc_player_gradient_lady
        245 -> MR.images.ic_sc_player_gradient_kingmaker
        246 -> MR.images.ic_sc_player_gradient_aftershock
        247 -> MR.images.ic_sc_player_gradient_spring
        248 -> MR.images.ic_sc_player_gradient_spectrum
        249 -> MR.images.ic_sc_player_gradient_c4
        250 -> MR.images.ic_sc_player_gradient_uw
        251 -> MR.images.ic_sc_player_gradient_uwbass
        252 -> MR.images.ic_sc_player_gradient_atlas
        260 -> MR.images.ic_sc_player_gradient_nemesis
        262 -> MR.images.ic_sc_player_gradient_ventris
        263 -> MR.images.ic_sc_player_gradient_collider
        264 -> MR.images.ic_sc_player_gradient_encounter
        270 -> MR.images.ic_sc_player_gradient_eq
        280 -> MR.images.ic_sc_player_gradient_artifakt
        // Checked after every literal id above, since when takes the first matching branch.
        PATHWAYS_PRODUCT_ID -> MR.images.ic_sc_player_gradient_pathways
        else -> MR.images.ic_sc_player_gradient_artifakt
    }
