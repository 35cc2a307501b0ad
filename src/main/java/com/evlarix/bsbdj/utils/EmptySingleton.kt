package com.evlarix.bsbdj.utils

object EmptySingleton
