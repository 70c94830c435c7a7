package com.prinovik.talvevex.models

/** One entry of the home drawer: its icon (a drawable id, which also names the entry) and title. */
data class MenuObj(val id: Int, val title: String)
