package com.squareup.ms

import java.util.concurrent.ExecutorService

/** Marker class used for the [ExecutorService] that runs minesweeper code. */
public class MinesweeperExecutorService(executor: ExecutorService) : ExecutorService by executor
