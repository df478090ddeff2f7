/*
 * Pairs a certificate detail key with the tag whose text labels it.
 */
package obtator.jconnection.ssl;

import obtator.trader.common.tag.ActionTag;

/**
 * A certificate detail key and the label it is shown with.
 */
class DetailField 
{
	private final String key;
	private final ActionTag label;
	
	DetailField(String key, ActionTag label) 
	{
		this.key = key;
		this.label = label;
	}
	
	String getKey() 
	{
		return key;
	}
	
	String getLabel() 
	{
		// Read from the tag on every call, not stored.
		return label.getText();
	}
}
