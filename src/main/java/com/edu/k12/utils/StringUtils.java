/*
 * Static helpers that join string lists into one string, split a string back into a list, read a
 * whole stream as text and compare two lists for shared entries. None of them keep state. Several
 * list helpers return null rather than an empty list on empty input, so callers must check for
 * null.
 */
package com.edu.k12.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class StringUtils {
    /**将ArrayList<String>类型的字符串序列化为以separator分割的字符串*/
    public static String joinWithSeparator(ArrayList<String> arrayList,String separator) {
        StringBuilder strBuilder = new StringBuilder();

        // The separator goes only between elements: ["a","b","c"] with "," gives "a,b,c", and an
        // empty list gives "".
        for (int i = 0, lenArr = arrayList.size(); i < lenArr; i++) {

            if (i == 0) {
                strBuilder.append(arrayList.get(i));
            } else {
                strBuilder.append(separator);
                strBuilder.append(arrayList.get(i));
            }
        }

        return strBuilder.toString();
    }
    public static String fromInputStream(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;
        // Copies in 1024-byte chunks until read returns -1; the stream is not closed here, so the
        // caller keeps ownership of it.
        while((count = in.read(data,0,data.length)) != -1)
            outStream.write(data, 0, count);

        // Decodes the bytes with the platform default charset.
        return new String(outStream.toByteArray());
    }
	
	public static  String convertArraysToString(ArrayList<String> srcArrays,String split)
	{
		if (srcArrays == null || srcArrays.size() == 0)
		{
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		String string = null;
		Iterator<String> iterator = srcArrays.iterator();
		while (iterator.hasNext())
        {
        	string = iterator.next();
        	// Every element is followed by split, so ["a","b"] with "," gives "a,b,", unlike
        	// joinWithSeparator.
        	sb.append(string).append(split);
        }
        
        return sb.toString();
	}
	
	
	public static ArrayList<String> convertStringToArrays(String srcString,String split)
	{
		ArrayList<String> destList = null;
		if (srcString == null || srcString.length() == 0
		|| split == null || split.length() == 0) 
		{
			return destList;
		}
		
		// String.split takes a regular expression, so characters such as "." or "|" in split act
		// as regex syntax.
		String[] srcList = srcString.split(split);
		if (srcString == null || srcList.length == 0)
		{
			return destList;
		}
		
		destList = new ArrayList<String>();
		String temp = null;
		for (int i = 0;i < srcList.length;i ++)
		{
			temp = srcList[i];
			// Empty pieces are dropped: "a,,b" with "," gives [a, b].
			if (temp == null || temp.length() == 0)
			{
				continue;
			}
			
			destList.add(temp);
		}

          return destList;
	}
	
	
	
	public static ArrayList<String> findOverLapString(ArrayList<String> dest,ArrayList<String> src)
	{
		ArrayList<String> findList = null;
		if (dest == null || dest.size() == 0)
		{
			return findList;
		}
		
		if (src == null || src.size() == 0)
		{
			return findList;
		}
		
		findList = new ArrayList<String>();
		String temp = null;
		Iterator<String> itemIterator = src.iterator();
        while(itemIterator.hasNext())
        {
        	temp = itemIterator.next();
        	if (temp == null || temp.length() == 0)
        	{
        		continue;
        	}
        	
        	// Keeps src order and repeats: src [x, y, x] against dest [x] gives [x, x]; if nothing
        	// matches, null is returned below.
        	if (dest.contains(temp))
        	{
        		findList.add(temp);
        	}
        }
        
        if (findList.size() == 0)
        {
        	findList = null;
        }
        
        return findList;
	}
	
	
	public static boolean[] getCheckItems(ArrayList<String> dest,ArrayList<String> src)
	{
		boolean[] checkItems = null;
		if (dest == null || dest.size() == 0)
		{
			return checkItems;
		}
		
		int length = dest.size();
		checkItems = new boolean[length];
		String temp = null;
		for (int i = 0;i < length;i ++)
		{
			temp = dest.get(i);
			// Indexes line up with dest; a null src marks every entry false.
			if (src != null && src.contains(temp))
			{
				checkItems[i] = true;
			}
			else
			{
				checkItems[i] = false;
			}
		}
		
		return checkItems;

	}
	
}
