/*
 * Callback interface whose onChanged receives the View_Sticker_With_Transform involved in a
 * selection change.
 */
package com.galrono.VideoMaker.extend;

public interface IOnSelectedStickerChanged {
    void onChanged(View_Sticker_With_Transform sticker);
}
