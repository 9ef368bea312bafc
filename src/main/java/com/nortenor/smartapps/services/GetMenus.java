/*
 * Fetches the menu tree without any dialog and replaces the whole menu set in Menus only once the
 * reply parses. parse builds roots and their submenus through children and childValue, which look
 * only at direct children, so a submenu's caption or flags never leak into its root. onPreExecute
 * clears commErr at the start of each run and doInBackground sets it on any failure, and the
 * caller reads it.
 */
package com.nortenor.smartapps.services;

import android.content.Context;
import android.os.AsyncTask;

import com.nortenor.smartapps.network.ServiceConnection;
import com.nortenor.smartapps.pojo.AppSharedPreferences;
import com.nortenor.smartapps.pojo.Menus;
import com.nortenor.smartapps.pojo.RootMenu;
import com.nortenor.smartapps.pojo.SubMenu;
import com.nortenor.smartapps.util.UtilMethods;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the app's menus from the server (GetMenus) into Menus: each rootMenu with its caption,
 * action type, active flag and submenus, in the server's order. commErr tells the caller that the
 * menus could not be read.
 */
public class GetMenus extends AsyncTask<String, String, String> {

	protected boolean commErr = false;
	private Context context;
	private ServiceConnection client;

	public GetMenus(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		commErr = false;
	}

	@Override
	protected String doInBackground(String... str) {
		String response = null;
		try {
			client = new ServiceConnection(context, AppSharedPreferences.getSharedPreferences(context).getHost(),
					"GetMenus", "http://tempuri.org/GetMenus");
			client.Execute();
			// On an error status the menus held in Menus stay as they were and the result is null.
			if (client.getErrorStatus()) {
				commErr = true;
				return null;
			}
			response = client.getResponse();
			// parse finishes before setMenus, so a parse failure leaves the previous menus in
			// place.
			Menus.getMenusData().setMenus(parse(response));
		} catch (Exception e) {
			e.printStackTrace();
			commErr = true;
		}
		return response;
	}

	private LinkedHashMap<String, RootMenu> parse(String response) throws Exception {
		Document doc = UtilMethods.toDocument(response);

		LinkedHashMap<String, RootMenu> rootMenus = new LinkedHashMap<String, RootMenu>();
		// Keyed by caption: two roots with the same caption collapse into one entry at the first
		// one's position, holding the later root; submenus behave the same way.
		for (Element rootElement : children(doc.getDocumentElement(), "rootMenu")) {
			RootMenu rootMenu = new RootMenu(childValue(rootElement, "caption"), childValue(rootElement, "actionType"),
					toBoolean(childValue(rootElement, "active")));
			// Every subMenus child is walked, so submenus from several subMenus blocks merge into
			// one map.
			for (Element subMenusElement : children(rootElement, "subMenus")) {
				for (Element subElement : children(subMenusElement, "subMenu")) {
					SubMenu subMenu = new SubMenu(childValue(subElement, "caption"), childValue(subElement, "actionType"),
							toBoolean(childValue(subElement, "active")));
					rootMenu.getSubmenus().put(subMenu.getCaption(), subMenu);
				}
			}
			rootMenus.put(rootMenu.getCaption(), rootMenu);
		}
		return rootMenus;
	}

	/**
	 * The direct children of parent named tagName (a submenu's caption is not the root's).
	 */
	private ArrayList<Element> children(Element parent, String tagName) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList nodeList = parent.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(tagName))
				list.add((Element) node);
		}
		return list;
	}

	private String childValue(Element parent, String tagName) {
		ArrayList<Element> list = children(parent, tagName);
		// A missing child gives "" and only the first of repeated children counts; the text is
		// trimmed, so " true " still reads as true.
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}

	/**
	 * "true" or "1".
	 */
	private boolean toBoolean(String value) {
		// Any other value, including "" from a missing element, "yes" or "0", reads as false.
		return value.equalsIgnoreCase("true") || value.equals("1");
	}
}
