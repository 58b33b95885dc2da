/*
 * Loads three settings from a comma-separated setting.cfg in the working directory when
 * constructed, and writes them back with UpdatetoFile. Each field starts as an empty string and
 * keeps it when the file or its key is absent, so callers construct, change a field, then save.
 */
package pkg;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class SettingClass {
	public String ThreadNumber;
	public String Timeout;
	public String RegCode;
	public SettingClass(){
		ThreadNumber="";
		Timeout="";
		RegCode="";
		BufferedReader br = null;
		String line = "";
		try {

			br = new BufferedReader(new FileReader("setting.cfg"));
			while ((line = br.readLine()) != null) {

				// use comma as separator
				String[] re = line.split(",");
				// A line without a comma stops reading altogether, so later keys are not loaded.
				// This includes a blank line, or a line like "RegCode," because split drops the
				// trailing empty field.
				if(1==re.length)
					break;
				// Only the second field is kept, so "Timeout,30,x" sets Timeout to "30". Unknown
				// keys are skipped, and a repeated key keeps its last value.
				if(re[0].equals("ThreadNumber")){
					ThreadNumber=re[1];
				}
				else if(re[0].equals("Timeout")){
					Timeout=re[1];
				}
				else if(re[0].equals("RegCode")){
					RegCode=re[1];
				}
			}

		} catch (FileNotFoundException e) {
			// A missing file reaches no caller; the fields simply stay empty.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	void UpdatetoFile(){
		FileWriter writer = null;
		try {
			// FileWriter truncates the file, so every save writes all three keys again in this
			// fixed order, one key,value line each.
			writer = new FileWriter("setting.cfg");
			
			writer.append("ThreadNumber");
	        writer.append(',');
	        writer.append(ThreadNumber);
	        writer.append('\n');
	        
	        writer.append("Timeout");
	        writer.append(',');
	        writer.append(Timeout);
	        writer.append('\n');
	        
	        writer.append("RegCode");
	        writer.append(',');
	        writer.append(RegCode);
	        writer.append('\n');
	        writer.flush();
			
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (writer != null) {
	            try {
	                writer.close();
	            } catch (IOException e) {
	            }
			}
        }
	}
}
