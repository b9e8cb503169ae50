/*
 * Describes one selectable group row: id, photo id, name and a selected flag. Its only constructor
 * sets all four fields, and setSelected lets a list toggle the flag afterwards.
 */
package com.pelvevo.model;

public class Group_Create_model {

int id = 0;
int photo_id = 0;
String  Name=null;
boolean  Selected=false;
public Group_Create_model(int id, int photo_id, String name, boolean selected) {
	super();
	this.id = id;
	this.photo_id = photo_id;
	Name = name;
	Selected = selected;
}
public void setId(int id)
{
    this.id = id;
}
public int getId()
{
    return id;
}
public void setPhotoId(int photo_id)
{
    this.photo_id = photo_id;
}
public int getPhotoId()
{
    return photo_id;
}
public void setName(String Name)
{
    this.Name = Name;
}
public String getName()
{
    return Name;
}

public void setSelected(boolean Selected)
{
    this.Selected = Selected;
}
public boolean getSelected()
{
    return Selected;
}

}
