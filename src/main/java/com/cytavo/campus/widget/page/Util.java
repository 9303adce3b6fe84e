/*
 * Creates Page instances from PageIntents.
 */
package com.cytavo.campus.widget.page;

class Util
{

	public static Page createPage(PageManager manager, PageLayer layer, Page parent, PageIntent intent)
	{
		Page page;
		Class<? extends Page> cls = intent.getCls();
		try
		{
			// Needs an accessible no-argument constructor, and any failure is rethrown unchecked.
			page = cls.newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		page.mParent = parent;
		page.create(manager, layer, manager.getContext(), intent);
		return page;
	}

}
