// Stand-in for Mekanism's travelling item stack (host program, not served by any registry).
package mekanism.common.content.transporter;

public class TransporterStack {
}
