/*
 * Maps an audio clip's file name to its bundled moko-resources file by exact, case-sensitive
 * string match. Any unlisted name falls back to MR.files.acg1.
 */
package com.fentatec.neuro.multiplatform.dsp

import com.fentatec.neuro.multiplatform.MR
import com.fentatec.neuromultiplatform.domain.entities.AudioClip
import dev.icerock.moko.resources.FileResource

/**
 * For example, "Bass#7_Slap.wav" returns MR.files.acb7, while "bass#7_slap.wav" matches no branch
 * and returns MR.files.acg1.
 */
fun AudioClip.getFileResource(): FileResource =
    when (fileName) {
        "Keys#3_Synth.wav" -> MR.files.ack3
        "Guitar#10_HeavyMelodic.wav" -> MR.files.acg10
        "Drums#1_FunkDrums.wav" -> MR.files.acd1
        "Guitar#9_LeadLine.wav" -> MR.files.acg9
        "Guitar#7_Acoustic.wav" -> MR.files.acg7
        "Bass#6_Simple.wav" -> MR.files.acb6
        "Guitar#8_SynthFriendly.wav" -> MR.files.acg8
        "Bass#7_Slap.wav" -> MR.files.acb7
        "Guitar#4_ChordsWithSpace.wav" -> MR.files.acg4
        "Bass#5_Flatwound.wav" -> MR.files.acb5
        "Bass#1_Motown.wav" -> MR.files.acb1
        "Guitar#5_70sRock(Dirty).wav" -> MR.files.acg5
        "Guitar#11_Staccatto.wav" -> MR.files.acg11
        "Keys#2_Wurlitzer.wav" -> MR.files.ack2
        "Guitar#1_FunkyMelodic.wav" -> MR.files.acg1
        "Bass#4_SmoothBass.wav" -> MR.files.acb4
        "Keys#1_DroneNote.wav" -> MR.files.ack1
        "Bass#2_HeavyPicking.wav" -> MR.files.acb2
        "Guitar#2_Arpeggios.wav" -> MR.files.acg2
        "Bass#3_Fretless.wav" -> MR.files.acb3
        "Guitar#3_PowerChords.wav" -> MR.files.acg3
        "Guitar#6_90sRock.wav" -> MR.files.acg6
        else -> MR.files.acg1
    }
