package com.fenberen.handheld.component
