/*
 * Walks a DOM NodeList and returns its items as Elements, one per call to next(). The length is
 * read once, in the constructor.
 */
package com.IB.WSDL;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NodeIterator implements Iterator<Element>
{
	  
	private NodeList list;
	private int start=0;
	private int length=0;
	
	public NodeIterator(NodeList list)
	{
		this.list=list;
		length=list.getLength();
	}

	@Override
	public boolean hasNext() {
		return (start<length);
	}

	@Override
	public Element next() {
		// Casts each item to Element, so a non-element node such as text throws
		// ClassCastException.
		return (Element)list.item(start++);
		
	}

	@Override
	public void remove() {
		// removal is not supported; does nothing
	}
}
