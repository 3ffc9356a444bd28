package com.telrenia.module.fancammodule.support
