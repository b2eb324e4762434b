package com.fentatec.neuromultiplatform.infrastructure.events

/** Analytics events sent by name. */
enum class AnalyticsEvent(val eventName: String) {
    PRESET_SHARED("Preset Shared"),
}

/** Analytics events of a screen's controls. */
enum class ScreenAnalyticsEvent(val eventName: String) {
    SAVE_BUTTON_TAP("Save Button Tap"),
}

/** Parameters of analytics events (also used as sign-in reasons). */
enum class AnalyticsParameter(val paramName: String) {
    PEDAL("pedal"),
    DESTINATION("destination"),
    EDITOR_SAVE("editor_save"),
    PRESET_ADD("preset_add"),
}

/** Values of [AnalyticsParameter.DESTINATION] for the save button. */
enum class SaveButtonDestination(val destination: String) {
    PEDAL("pedal"),
    LIBRARY("library"),
    CURRENT("current"),
}
