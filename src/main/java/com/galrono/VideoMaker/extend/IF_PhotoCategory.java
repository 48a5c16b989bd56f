/*
 * Holds one photo category: its ID, photo count, name, cover image ID and a selection flag, each
 * with a getter and setter. Categories compare by name, so sorting a list of them orders it by
 * name.
 */
package com.galrono.VideoMaker.extend;

public class IF_PhotoCategory implements Comparable<IF_PhotoCategory>{
    private int _identity;
    private int _quantity;
    private int _demo;
    private String _name;
    /**
     * Starts false, since the constructor leaves it unset.
     */
    private boolean _selected;

    public IF_PhotoCategory(int categoryID, int numberOfPhotos, String categoryName, int coverBitmapID) {
        _identity = categoryID;
        _quantity = numberOfPhotos;
        _name = categoryName;
        _demo = coverBitmapID;
    }

    public int get_categoryID(){
        return _identity;
    }

    public int get_numberOfPhotos(){
        return _quantity;
    }

    public String get_categoryName(){
        return _name;
    }

    public int get_coverBitmapID(){
        return _demo;
    }

    public boolean get_SeletectState(){
        return _selected;
    }

    public void set_categoryID(int categoryID){
        _identity = categoryID;
    }

    public void set_numberOfPhotos(int numberOfPhotos){
        _quantity = numberOfPhotos;
    }

    public void set_categoryName(String categoryName){
        _name = categoryName;
    }

    public void set_coverBitmapIDp(int coverID) {
        _demo = coverID;
    }

    public void set_selectedState(boolean isSelected){
        _selected = isSelected;
    }

    @Override
    public int compareTo(IF_PhotoCategory another) {
        // Case-sensitive lexicographic order from String.compareTo, so "Zoo" sorts before "apple";
        // a null name in this object throws NullPointerException.
        return this._name.compareTo(another.get_categoryName());
    }
}
