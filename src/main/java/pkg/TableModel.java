/*
 * Holds six strings for one table row; toString joins them with no separator, so
 * "a","b","c","d","e","f" gives "abcdef".
 */
package pkg;

public class TableModel {
	public String col1;
	public String col2;
	public String col3;
	public String col4;
	public String col5;
	public String col6;
	public TableModel(String value1,String value2,String value3,String value4,String value5,String value6){
		col1 = value1;
		col2 = value2;
		col3 = value3;
		col4 = value4;
		col5 = value5;
		col6 = value6;
	}
	@Override
	public String toString() {
		return col1 + col2 + col3 + col4+col5+col6;
	}
}
