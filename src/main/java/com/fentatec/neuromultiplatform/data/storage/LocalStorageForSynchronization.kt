package com.fentatec.neuromultiplatform.data.storage

const val SEARCH_BY_ID = "id = $0"
