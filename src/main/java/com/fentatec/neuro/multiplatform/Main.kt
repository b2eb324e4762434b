/*
 * Starts the desktop app. It logs startup details and installs a process-wide handler for uncaught
 * exceptions. It then starts Koin with appModule and takes the AppSettingsRepo from it before any
 * window exists. Finally it runs one Compose window, which shows the hub header and, while the
 * stored settings ask for it, the SoundCheck onboarding; finishing the onboarding asks the repo to
 * remove that flag.
 */
package com.fentatec.neuro.multiplatform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import cafe.adriel.voyager.navigator.Navigator
import com.fentatec.neuro.multiplatform.presentation.hub.components.HubHeader
import com.fentatec.neuro.multiplatform.presentation.soundcheck.onboarding.SoundCheckOnboardingScreen
import com.fentatec.neuro.multiplatform.presentation.theme.Theme
import com.fentatec.neuromultiplatform.di.appModule
import com.fentatec.neuromultiplatform.domain.interfaces.AppSettingsRepo
import com.fentatec.neuromultiplatform.domain.usecases.pedal.GetCurrentUserPedalsUseCase
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.core.context.startKoin

fun main() {
    StartupDiagLogger.log("main: start, java ${System.getProperty("java.version")}, os ${System.getProperty("os.name")}")
    // The default handler covers every thread without a handler of its own, and it is set before
    // Koin starts, so startup failures on other threads are logged as well as printed.
    Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
        StartupDiagLogger.logException("uncaught in ${thread.name}", throwable)
        throwable.printStackTrace()
    }
    // A Koin failure is logged and rethrown, so main ends before any window is created.
    val appSettingsRepo = try {
        val koin = startKoin { modules(appModule) }.koin
        StartupDiagLogger.log("main: koin started")
        koin.get<AppSettingsRepo>()
    } catch (t: Throwable) {
        StartupDiagLogger.logException("main: start failed", t)
        throw t
    }
    // application blocks until the app exits, so the log line after it runs only once the window
    // is gone.
    application {
        Window(onCloseRequest = ::exitApplication, title = "Neuro") {
            // Keyed on Unit, so it logs once when the window content first composes, not on each
            // recomposition.
            LaunchedEffect(Unit) { StartupDiagLogger.log("main: window shown") }
            App(appSettingsRepo)
        }
    }
    StartupDiagLogger.log("main: window closed")
}

@Composable
private fun App(appSettingsRepo: AppSettingsRepo) {
    val scope = rememberCoroutineScope()
    // remember keeps one flow across recompositions; the value is null until the first settings
    // arrive, which keeps the onboarding hidden at first.
    val settings by remember { appSettingsRepo.getAppSettings() }.collectAsState(null)
    // True when any of the current user's pedals reports a connection; a null pedal list counts as
    // not connected.
    val isPedalConnected by remember {
        GetCurrentUserPedalsUseCase().execute().map { pedals -> pedals?.any { it.connectionState.isConnected() } == true }
    }.collectAsState(false)

    Column(Modifier.fillMaxSize().background(Theme.colorSystem.background)) {
        HubHeader(isPedalConnected)
        // Compared with true so that settings not yet loaded (null) show nothing.
        if (settings?.showSoundCheckOnboarding == true) {
            // onFinish launches in the composition's scope, so the removal is cancelled if App
            // leaves composition before it finishes.
            Navigator(SoundCheckOnboardingScreen(onFinish = { scope.launch { appSettingsRepo.removeSoundCheckOnboarding() } }))
        }
    }
}
