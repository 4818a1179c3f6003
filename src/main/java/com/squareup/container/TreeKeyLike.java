package com.squareup.container;

/** A key in the screen tree: it names the key it lives under. */
public interface TreeKeyLike {
  /** The key above this one, or the tree's root marker at the top. */
  Object getParentKey();
}
