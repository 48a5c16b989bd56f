package com.galrono.VideoMaker;

/**
 * File chooser dialog; VideoEditorActivity keeps a field of this type but opens no dialog through it.
 */
public class SimpleFileDialog {
}
