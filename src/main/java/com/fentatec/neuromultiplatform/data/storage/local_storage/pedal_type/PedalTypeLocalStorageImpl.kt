package com.fentatec.neuromultiplatform.data.storage.local_storage.pedal_type

// Product ids that are visible when nothing else has been stored
private val DEFAULT_VISIBLE_PRODUCT_IDS = listOf(
    164,
    240,
    241,
    242,
    243,
    244,
    245,
    246,
    247,
    248,
    249,
    250,
    251,
    252,
    260,
    262,
    263,
    264,
    270,
    280,
)
