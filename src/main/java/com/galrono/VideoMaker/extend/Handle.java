/*
 * Actions a touch can select on a box: one for each of three corner handles, and MOVE for its
 * inside.
 */
package com.galrono.VideoMaker.extend;

public enum Handle {
    DELETE, ROTATE, ZOOM, MOVE
}
