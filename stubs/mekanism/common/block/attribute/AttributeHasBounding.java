// Stand-in for Mekanism's bounding-block attribute (host program, not served by any registry).
package mekanism.common.block.attribute;

public class AttributeHasBounding implements Attribute {
}
