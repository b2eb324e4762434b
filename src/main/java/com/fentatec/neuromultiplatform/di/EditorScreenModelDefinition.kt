/*
 * Koin factory definition that assembles an EditorScreenModel by hand. It uses three sub-screen
 * models, the optional EditorScreenArgs from the call's parameters, a scope-resolved argument
 * passed directly, and 34 use cases constructed with no arguments. Because it is registered as a
 * factory, every request runs it again, so each screen model gets its own use-case instances and
 * sub-models, which are never shared. Only DSPPlayerScreenModel's argument and the fifth
 * constructor argument come from the Koin graph. Everything else is created here.
 */
package com.fentatec.neuromultiplatform.di

import com.fentatec.neuro.multiplatform.presentation.components.community.dsp_player.DSPPlayerScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.EditorScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.collider.ColliderScreenModel
import com.fentatec.neuro.multiplatform.presentation.editor.new_editor.encounter.EncounterScreenModel
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.GetCurrentUserIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.GetEditorPlayerSettingsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.appsettings.UpdateEditorPlayerSettingsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.CloseGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.EditorScreenArgs
import com.fentatec.neuromultiplatform.domain.usecases.editor.GetCurrentGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.InitializeGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.editor.UpdateGlobalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.firmware_update.GetLatestFirmwareByProductIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.hub.scene.SetPresetToHubPedalEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.hub.scene.SetScenePedalParamUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.BurnPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetEditorFromPedalTypeByProductIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetEditorFromPedalUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetFirmwareVersionUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetHardwareOptionsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetPedalCurrentStateEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetPedalCurrentStateHardwareOptionsEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetUsbConnectedPedalUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.ObservePresetInfoFlowUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.PauseReadbackUseCase
import com.fentatec.neuromultiplatform.domain.usecases.pedal.SendAllUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.GetEditorFromPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.SaveEditorUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.SavePresetAsUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.editor.UpdatePresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.library.GetLibraryPresetsByIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.library.GetLibraryPresetsByParentIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.CopyPedalMemoryPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.GetCopiedPresetNameUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.pedal_memory.RenamePedalMemoryPresetUseCase
import com.fentatec.neuromultiplatform.domain.usecases.preset.publish.GetPublishedPresetByIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.presets_folder.GetPresetsFoldersByParentIdUseCase
import com.fentatec.neuromultiplatform.domain.usecases.user.GetUserFlowUseCase
import com.fentatec.neuromultiplatform.domain.usecases.user.GetUserSettingsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// The editor's screen model as its screen gets it: koin.get<EditorScreenModel> { parametersOf(args) }.
internal object EditorScreenModelDefinition : (Scope, ParametersHolder) -> EditorScreenModel {
    /**
     * Arguments are positional, so their order must match EditorScreenModel's constructor. Each
     * bare scope.get() infers its type from the parameter it fills, so moving it changes the type
     * it requests. getOrNull returns null when no EditorScreenArgs was passed, for example for
     * koin.get<EditorScreenModel>() without parametersOf, so the model receives null args in that
     * case.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): EditorScreenModel =
        EditorScreenModel(
            DSPPlayerScreenModel(scope.get()),
            EncounterScreenModel(),
            ColliderScreenModel(),
            params.getOrNull<EditorScreenArgs>(),
            scope.get(),
            GetPedalCurrentStateEditorUseCase(),
            GetPedalCurrentStateHardwareOptionsEditorUseCase(),
            GetEditorFromPedalTypeByProductIdUseCase(),
            GetLibraryPresetsByIdUseCase(),
            GetPublishedPresetByIdUseCase(),
            SendAllUseCase(),
            GetCurrentUserIdUseCase(),
            GetUserFlowUseCase(),
            GetLibraryPresetsByParentIdUseCase(),
            GetPresetsFoldersByParentIdUseCase(),
            UpdatePresetUseCase(),
            SavePresetAsUseCase(),
            SaveEditorUseCase(),
            GetEditorFromPresetUseCase(),
            GetEditorFromPedalUseCase(),
            GetUsbConnectedPedalUseCase(),
            SetScenePedalParamUseCase(),
            GetHardwareOptionsUseCase(),
            PauseReadbackUseCase(),
            SetPresetToHubPedalEditorUseCase(),
            RenamePedalMemoryPresetUseCase(),
            CopyPedalMemoryPresetUseCase(),
            BurnPresetUseCase(),
            GetCopiedPresetNameUseCase(),
            GetEditorPlayerSettingsUseCase(),
            UpdateEditorPlayerSettingsUseCase(),
            GetCurrentGlobalEditorUseCase(),
            InitializeGlobalEditorUseCase(),
            UpdateGlobalEditorUseCase(),
            CloseGlobalEditorUseCase(),
            GetFirmwareVersionUseCase(),
            GetLatestFirmwareByProductIdUseCase(),
            GetUserSettingsUseCase(),
            ObservePresetInfoFlowUseCase(),
        )
}
