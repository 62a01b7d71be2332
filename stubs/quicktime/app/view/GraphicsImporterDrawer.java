/*
 * Stand-in for QuickTime for Java's GraphicsImporterDrawer: draws the picture that its importer
 * currently references.
 */
package quicktime.app.view;

import quicktime.std.image.GraphicsImporter;

public class GraphicsImporterDrawer {
	private final GraphicsImporter importer;

	public GraphicsImporterDrawer(GraphicsImporter _importer) {
		importer = _importer;
	}

	public GraphicsImporter getImporter() {
		return importer;
	}
}
