/*
 * Declares one callback, setShareContent, that receives a content string.
 */
package com.altelor.pregnancy;

public interface SetShareContentInterface {
	public void setShareContent(String content);
}
