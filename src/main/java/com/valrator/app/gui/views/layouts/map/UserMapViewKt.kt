package com.valrator.app.gui.views.layouts.map
