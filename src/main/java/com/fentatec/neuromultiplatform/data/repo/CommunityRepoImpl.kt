/*
 * Community repository that receives the Parse client, the settings, profile, pedal type,
 * published preset, library preset and filter repos, and an internet connectivity source.
 */
package com.fentatec.neuromultiplatform.data.repo

import com.fentatec.neuromultiplatform.data.data_source.InternetConnectivityDataSource
import com.fentatec.neuromultiplatform.data.parse.core.ParseQuery
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.CommunityRepo
import com.fentatec.neuromultiplatform.domain.interfaces.FilterRepo
import com.fentatec.neuromultiplatform.domain.interfaces.LibraryPresetsRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PedalTypeRepo
import com.fentatec.neuromultiplatform.domain.interfaces.ProfileRepo
import com.fentatec.neuromultiplatform.domain.interfaces.PublishedPresetRepo

/**
 * Every collaborator is a private constructor parameter, so each one must be supplied when the
 * repo is built; the body declares nothing beyond the CommunityRepo contract.
 */
class CommunityRepoImpl(
    private val parseQuery: ParseQuery,
    private val appSettingsRepo: AppSettingsRepo,
    private val profileRepo: ProfileRepo,
    private val pedalTypeRepo: PedalTypeRepo,
    private val publishedPresetRepo: PublishedPresetRepo,
    private val libraryPresetsRepo: LibraryPresetsRepo,
    private val filterRepo: FilterRepo,
    private val internetConnectivityDataSource: InternetConnectivityDataSource,
) : CommunityRepo
