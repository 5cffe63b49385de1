/*
 * One entry of a custom list; its category string is both the filter checkbox label and the value
 * filters match against.
 */
package io.bridarel.preview.project.module.customlist;

public class CustomListElement
{
	private int id;
	private String name;
	private String category;

	public int getId() { return id; }

	public void setId(int id) { this.id = id; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getCategory() { return category; }

	public void setCategory(String category) { this.category = category; }
}
