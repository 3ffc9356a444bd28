/*
 * Defines three gallery modes as plain constants without fields or methods.
 */
package com.telrenia.module.fancammodule.types

enum class GalleryMode {
    ALL,
    ONSITE,
    MINE
}
