/*
 * Gathers total memory and an available-memory figure, either passed in or parsed once from
 * /proc/meminfo by the no-argument constructor, and buckets the total into a coarse size label;
 * the getters only read the stored fields.
 */
package com.fendelix.chanun.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MemoryInfoHelper {
	long total_mem = 0;
	long available_mem = 0;
	
	public final static String MEM_512MB = "512MB";
	public final static String MEM_1GB = "1GB";
	public final static String MEM_2GB = "2GB";
	public final static String MEM_3GB = "3GB";
	public final static String MEM_4GB = "4GB";
	
	public MemoryInfoHelper(long total_mem,long avaiable_mem)
	{
		this.total_mem = total_mem;
		this.available_mem = avaiable_mem;
	}
	//retrive memory info from file
	public MemoryInfoHelper()
	{
		Map<String,String> mpMemInfo = new HashMap<String,String>();
		if(new File("/proc/meminfo").exists())
		{
			
		  try {
	            BufferedReader br = new BufferedReader(new FileReader(new File("/proc/meminfo")));
	            String aLine;
	            while ((aLine = br.readLine()) != null) {
	            	// A line such as "MemTotal:  2048000 kB" maps key MemTotal to its first
	            	// number, 2048000 (kB); lines without a colon are skipped.
	            	if(aLine.split(":").length>1){
	            		String key=aLine.split(":")[0].trim();
	            		String value =aLine.split(":")[1].trim().split(" ")[0];
	            		mpMemInfo.put(key, value);
	            	}
	            }
	            if (br != null) {
	                br.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	
		}
		total_mem = Long.parseLong(mpMemInfo.get("MemTotal"));
		// Available counts free plus cached memory; if the file is missing or lacks MemTotal,
		// MemFree or Cached, parseLong receives null and throws.
		available_mem =Long.parseLong(mpMemInfo.get("MemFree"))+Long.parseLong(mpMemInfo.get("Cached"));	
	}
	public String getTotalMemoryInGB()
	{
		String result= MEM_512MB;
		// Thresholds are in kB: 1,900,000 passes 1,200,000 but not 2,500,000, giving "2GB";
		// 512,000 or less stays "512MB".
		if(total_mem>2500000)
			result = MEM_3GB;
		else if(total_mem>1200000)
			result = MEM_2GB;		
		else if(total_mem>512000)
			result = MEM_1GB;	
		return result;
	}
	
	
	
	public long getTotalMemory()
	{
		return total_mem;
	}
	public long getAvailableMemory()
	{
		return available_mem;
	}
	
}
