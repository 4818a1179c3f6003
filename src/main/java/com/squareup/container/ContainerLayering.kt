package com.squareup.container

/** A layer a container shows screens on; renderings map layers to the screens shown there. */
interface ContainerLayering
