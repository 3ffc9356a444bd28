/*
 * Defines two gallery layouts, grid and list, as plain constants.
 */
package com.telrenia.module.fancammodule.types

enum class GalleryStyle { GRID, LIST }
