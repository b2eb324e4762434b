package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal

const val SEARCH_BY_ID = "id = $0"
