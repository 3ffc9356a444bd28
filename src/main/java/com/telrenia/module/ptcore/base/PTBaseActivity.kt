/*
 * An open AppCompatActivity subclass with no members of its own.
 */
package com.telrenia.module.ptcore.base

import androidx.appcompat.app.AppCompatActivity

open class PTBaseActivity : AppCompatActivity()
