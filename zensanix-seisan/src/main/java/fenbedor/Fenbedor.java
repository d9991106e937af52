package fenbedor;

/**
 * Adds no behaviour; makes the parent reachable as fenbedor.Fenbedor.
 */
public class Fenbedor extends net.galdaza.fenbedor.Fenbedor {

    public Fenbedor(String[] args) {
        super(args);
    }    
    
}
