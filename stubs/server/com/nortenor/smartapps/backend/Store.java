/*
 * The backend stand-in's data: the plain data file (backend-data.xml) loaded into a DOM at start;
 * the methods read and change it in memory. Queries are XPath with values passed as variables
 * ($v1, $v2, ...), never pasted into the expression.
 */
package com.nortenor.smartapps.backend;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

public class Store {

    public final Document doc;

    Store(File data) throws Exception {
        doc = BackendServer.parse(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
    }

    /** The elements that the XPath expression selects; $v1, $v2 ... are the values given. */
    public List<Element> all(String xpath, Object... values) {
        XPath x = XPathFactory.newInstance().newXPath();
        x.setXPathVariableResolver((QName name) -> {
            int i = Integer.parseInt(name.getLocalPart().substring(1)) - 1;
            return String.valueOf(values[i]);
        });
        try {
            NodeList nodes = (NodeList) x.evaluate(xpath, doc, XPathConstants.NODESET);
            List<Element> list = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++)
                list.add((Element) nodes.item(i));
            return list;
        } catch (Exception e) {
            throw new IllegalArgumentException(xpath, e);
        }
    }

    /** The first element selected, or null. */
    public Element one(String xpath, Object... values) {
        List<Element> list = all(xpath, values);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Appends a new element with the given attributes (name, value, name, value ...). */
    public Element add(Element parent, String name, Object... attributes) {
        Element e = doc.createElement(name);
        for (int i = 0; i + 1 < attributes.length; i += 2)
            e.setAttribute(String.valueOf(attributes[i]), String.valueOf(attributes[i + 1]));
        parent.appendChild(e);
        return e;
    }

    /** The member that owns this account (mbrsep), or null. */
    public Element memberOfAccount(String mbrsep) {
        return one("/data/member[account/@mbrsep=$v1]", mbrsep);
    }

    public Element account(String mbrsep) {
        return one("/data/member/account[@mbrsep=$v1]", mbrsep);
    }

    /** A new number from the data file's counter (attribute "next" of <counter name=...>). */
    public int next(String counter) {
        Element c = one("/data/counter[@name=$v1]", counter);
        if (c == null)
            c = add(doc.getDocumentElement(), "counter", "name", counter, "next", 1000);
        int n = Integer.parseInt(c.getAttribute("next"));
        c.setAttribute("next", String.valueOf(n + 1));
        return n;
    }

    /** The child elements of that name (local name, or node name); none when parent is null. */
    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent != null)
            for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && name.equals(n.getLocalName() == null ? n.getNodeName() : n.getLocalName()))
                    list.add((Element) n);
        return list;
    }

    /** The first child element of that name, or null. */
    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }
}
