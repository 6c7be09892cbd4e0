/*
 * Wraps a parsed DOM Document and answers lookups by tag name; the lookups search the whole
 * document at any depth. The single-value getters read only the first match in document order,
 * while getAttributesList gathers every match.
 */
package jp.valradex.api.internal.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A read settings or data file.
 */
public class XMLObject {

    private final Document document;

    public XMLObject(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    /** Text of the first element with this tag, trimmed; null when there is none. */
    public String getContent(String tag) {
        Element element = first(tag);
        // getTextContent joins the text of all descendants, so the text of nested elements is
        // included before trimming.
        return element == null ? null : element.getTextContent().trim();
    }

    /** An attribute of the first element with this tag; null when there is no such element. */
    public String getAttribute(String tag, String attribute) {
        Element element = first(tag);
        // DOM gives an empty string, not null, when the element exists but lacks the attribute.
        return element == null ? null : element.getAttribute(attribute);
    }

    /** The attributes of every element with this tag, in document order. */
    public List<Map<String, String>> getAttributesList(String tag) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        NodeList nodes = document.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            NamedNodeMap attributes = nodes.item(i).getAttributes();
            // A fresh map for each element, so each list entry holds only that element's
            // attributes; no matching tag gives an empty list.
            Map<String, String> map = new HashMap<String, String>();
            for (int j = 0; j < attributes.getLength(); j++) {
                Node attribute = attributes.item(j);
                map.put(attribute.getNodeName(), attribute.getNodeValue());
            }
            list.add(map);
        }
        return list;
    }

    private Element first(String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
    }
}
