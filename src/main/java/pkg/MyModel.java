/*
 * Tree node holding a name, a parent link, its child nodes and the price rows attached by the
 * loader.
 */
package pkg;

import java.util.ArrayList;
import java.util.List;

public class MyModel {
	public MyModel parent;
	public List<MyModel> child = new ArrayList<>();
	public String name;
	List<TableModel> list = new ArrayList<>();
	
	public MyModel(String name,MyModel parent ) {
		this.parent = parent;
		this.name=name;
	}
	
	public String toString() {
		return name;
	}
}
