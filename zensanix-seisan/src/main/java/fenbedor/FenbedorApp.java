package fenbedor;

/**
 * Adds no behaviour; makes the parent application reachable in package fenbedor.
 */
public class FenbedorApp extends net.galdaza.fenbedor.FenbedorApp {

    public FenbedorApp() {
        super();
    }

}
