package net.galdaza.fenbedor;

/**
 * The viewer started without arguments by another program: closing it does not end the JVM.
 */
public class FenbedorApp extends Fenbedor {

    public static void main(String argv[]) {
        new FenbedorApp();
    }

    public FenbedorApp() {
        super(false, new String[0]);
    }

}
