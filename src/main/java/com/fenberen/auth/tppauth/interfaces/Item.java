package com.fenberen.auth.tppauth.interfaces;

import java.io.Serializable;

/**
 * An entry of the TPP lists (TPPController's provider map, TPPListFragment's data source). Both
 * keep their maps as Serializable (parcel and bundle), so every item must be Serializable.
 */
public interface Item extends Serializable {
}
