/*
 * Holds the base address for Mixpanel API requests as a private file-level constant.
 */
package com.fentatec.neuromultiplatform.data.parse.endpoint

private const val BASE_MIXPANEL_URL = "https://api.mixpanel.com"
