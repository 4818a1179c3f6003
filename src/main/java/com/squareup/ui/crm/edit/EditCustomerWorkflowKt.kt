package com.squareup.ui.crm.edit
