/*
 * Builds the five styled text blocks of the sound-check onboarding and pairs them with five image
 * paths in a SoundCheckOnboardingItem. Each page's text is an AnnotatedString made of several
 * spans, mostly 20sp white100 text with key phrases in the theme's main colour, all read through
 * stringResource. Because stringResource and the Theme values are read during composition, the
 * text builders and getOnboardingItems must be called from a composable, while the image list and
 * the text list follow the same page order.
 */
package com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

import com.fentatec.neuro.multiplatform.MR
import com.fentatec.neuro.multiplatform.presentation.theme.Theme

import dev.icerock.moko.resources.compose.stringResource

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList

@Composable
private fun firstOnboarding() = buildAnnotatedString {
    // Span order inside the builder is the reading order, and each withStyle styles only what is
    // appended inside its own block.
    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.white100,
            fontSize = 20.sp,
            fontStyle = Theme.typographySystem.recently.fontStyle
        )
    ) {
        append(stringResource(MR.strings.soundcheck_onboarding_first_introducing))
    }

    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.main,
            fontSize = 20.sp,
            fontStyle = Theme.typographySystem.recently.fontStyle
        )
    ) {
        // The leading space sits inside the main-coloured span, so the gap between the two phrases
        // takes this span's style.
        append(" ")
        append(stringResource(MR.strings.soundcheck_onboarding_first_soundcheck))
    }

    // The trademark sign is drawn at 16sp against the surrounding 20sp text and raised by 0.21 of
    // its font size through baselineShift, so it reads as a superscript after the name.
    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.main,
            fontSize = 16.sp,
            fontWeight = Theme.typographySystem.cardTitleBold.fontWeight,
            fontStyle = Theme.typographySystem.cardTitleBold.fontStyle,
            baselineShift = BaselineShift(0.21f)
        )
    ) {
        append("™")
    }

    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.white100,
            fontSize = 20.sp,
            fontStyle = Theme.typographySystem.recently.fontStyle
        )
    ) {
        // The newline starts the description on its own line beneath the title phrase.
        append("\n")
        append(stringResource(MR.strings.soundcheck_onboarding_first_description))
    }
}

@Composable
private fun secondOnboarding() = buildAnnotatedString {
    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.main,
            fontSize = 20.sp,
            fontStyle = Theme.typographySystem.recently.fontStyle
        )
    ) {
        append(stringResource(MR.strings.soundcheck_onboarding_second_instant))
    }

    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.white100,
            fontSize = 20.sp,
            fontStyle = Theme.typographySystem.recently.fontStyle
        )
    ) {
        append(" ")
        append(stringResource(MR.strings.soundcheck_onboarding_second_description))
    }
}

@Composable
private fun thirdOnboarding() = buildAnnotatedString {
    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.white100,
            fontSize = 20.sp,
            fontStyle = Theme.typographySystem.recently.fontStyle
        )
    ) {
        append(stringResource(MR.strings.soundcheck_onboarding_third_description))
    }

    // This span sets only a colour, so its size and font style fall back to whatever the Text
    // showing the string uses, unlike the 20sp span before it.
    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.main
        )
    ) {
        append(" ")
        append(stringResource(MR.strings.soundcheck_onboarding_third_editor))
    }
}

@Composable
private fun fourthOnboarding() = buildAnnotatedString {
    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.main,
            fontSize = 20.sp,
            fontStyle = Theme.typographySystem.recently.fontStyle
        )
    ) {
        append(stringResource(MR.strings.soundcheck_onboarding_fourth_experience))
    }

    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.white100,
            fontSize = 20.sp,
            fontStyle = Theme.typographySystem.recently.fontStyle
        )
    ) {
        append("\n")
        append(stringResource(MR.strings.soundcheck_onboarding_fourth_description))
    }
}

@Composable
fun fifthOnboarding() = buildAnnotatedString {
    // This page reuses the first page's sound-check string; its spans set only colour, apart from
    // the trademark sign, so plain text sizing comes from the displaying Text.
    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.white100
        )
    ) {
        append(stringResource(MR.strings.soundcheck_onboarding_first_soundcheck))
    }

    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.white100,
            fontSize = 16.sp,
            fontWeight = Theme.typographySystem.cardTitleBold.fontWeight,
            fontStyle = Theme.typographySystem.cardTitleBold.fontStyle,
            baselineShift = BaselineShift(0.21f)
        )
    ) {
        append("™")
    }

    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.white100
        )
    ) {
        append(" ")
        append(stringResource(MR.strings.soundcheck_onboarding_fifth_description))
        // The trailing space separates the description from the main-coloured closing phrase
        // appended next.
        append(" ")
    }

    withStyle(
        style = SpanStyle(
            color = Theme.colorSystem.main
        )
    ) {
        append(stringResource(MR.strings.soundcheck_onboarding_fifth_next))
    }
}

/**
 * Five paths, one per page, in the same order as the texts from getOnboardingTexts; unlike the
 * text builders this needs no composition.
 */
private fun getOnboardingGifs(): PersistentList<String> {
    return persistentListOf(
        "images/ic_onboarding_second.gif",
        "images/ic_onboarding_second.gif",
        "images/ic_onboarding_third.gif",
        "images/ic_onboarding_fourth.gif",
        "images/ic_onboarding_fifth.gif"
    )
}

/**
 * The default array calls all five builders in page order during composition, and a caller can
 * pass its own array to replace every text at once.
 */
@Composable
private fun getOnboardingTexts(
    text: Array<AnnotatedString> = arrayOf(
        firstOnboarding(),
        secondOnboarding(),
        thirdOnboarding(),
        fourthOnboarding(),
        fifthOnboarding()
    )
): PersistentList<AnnotatedString> {
    // Copies the array, element for element, into an immutable PersistentList; an empty array
    // yields an empty list.
    return text.map { it }.toPersistentList()
}

/**
 * Both lists are passed through as given and nothing checks that their sizes match, so custom
 * arguments must keep one image per text in the same order.
 */
@Composable
fun getOnboardingItems(
    images: PersistentList<String> = getOnboardingGifs(),
    texts: PersistentList<AnnotatedString> = getOnboardingTexts()
): SoundCheckOnboardingItem {
    return SoundCheckOnboardingItem(images, texts)
}
