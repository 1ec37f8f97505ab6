/*
 * SAX handler that captures the markup of each element carrying an id attribute and stores it in
 * elements under that id. startElement pushes a PendingElement when an id appears, then writes the
 * tag into the top buffer. characters appends escaped text to that buffer. endElement closes the
 * tag, and when the top buffer's depth returns to zero it saves, pops and appends the finished
 * markup to the enclosing buffer, so nested id elements appear in both entries. Both fields start
 * null and must be assigned before parsing.
 */
package svg;

import java.util.HashMap;
import java.util.Stack;

import app.core.SvgLoader;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class SvgHandler extends DefaultHandler {
    public HashMap elements;
    public Stack stack;

    @Override
    public final void endElement(String uri, String localName, String qName) {
        Stack stack = this.stack;
        // Closing tags outside any captured element are ignored.
        if (stack.size() > 0) {
            PendingElement pendingElement = (PendingElement) stack.lastElement();
            StringBuilder content = pendingElement.content;
            StringBuilder content2 = pendingElement.content;
            content.append("</");
            StringBuilder outerXMLBuilder = content2.append(localName).append(">");
            // Depth counts the tags still open inside this buffer. For <g id='a'><path/></g>, the
            // depth goes 1, 2, 1, 0, and only at 0 is the markup stored.
            int depth = pendingElement.depth - 1;
            pendingElement.depth = depth;
            if (depth == 0) {
                String svgDataBase64 = outerXMLBuilder.toString();
                elements.put(pendingElement.tag, svgDataBase64);
                stack.pop();
                // The nested markup is copied into the parent buffer because the parent's own
                // content never received these tags.
                if (stack.size() > 0) {
                    ((PendingElement) stack.lastElement()).content.append(svgDataBase64);
                }
            }
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        Stack stack = this.stack;
        String id = attributes.getValue("id");

        // A new id makes a fresh buffer the top of the stack, so this tag is written into it
        // rather than into the enclosing buffer.
        if (id != null) {
            PendingElement element = new PendingElement();
            element.tag = id;
            element.depth = 0;
            element.content = new StringBuilder();
            stack.push(element);
        }
        int size2 = stack.size();
        if (size2 > 0) {
            PendingElement pendingElement = (PendingElement) stack.lastElement();
            int depth = pendingElement.depth;
            pendingElement.depth = depth + 1;
            StringBuilder content = pendingElement.content;
            content.append("<");
            content.append(localName);
            // Attributes are written by qualified name in single quotes, with values escaped by
            // SvgLoader.escapeAttribute.
            int i = 0;
            while (true) {
                Attributes attributes2 = attributes;
                if (i >= attributes2.getLength()) {
                    break;
                }
                content.append(" ");
                content.append(attributes2.getQName(i));
                content.append("='");
                content.append(SvgLoader.escapeAttribute(attributes2.getValue(i)));
                content.append("'");
                i++;
            }
            // Tags are never self-closing here; endElement always supplies a separate closing tag.
            content.append(">");
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        Stack stack = this.stack;
        // Text outside any captured element is dropped; text inside is escaped with the same
        // routine used for attribute values.
        if (stack.size() > 0) {
            PendingElement pendingElement = (PendingElement) stack.lastElement();
            pendingElement.content.append(SvgLoader.escapeAttribute(new String(ch, start, length)));
        }
    }
}
