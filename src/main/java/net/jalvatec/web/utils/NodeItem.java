/*
 * A chain element that carries an item and an integer count. LinkSort uses the count as its sort
 * key, and callers set the next and prior links.
 */
package net.jalvatec.web.utils;

public class NodeItem<E>{
    private int count;
    private E item;
    
    private NodeItem<E> next;
    private NodeItem<E> prior;
    
    public NodeItem(E item , int count ){
        this.item = item;
        this.count = count;
        
    }
    public int getCount() {
        return count;
    }
    
    /**
     * Changing the count of a node already in a LinkSort chain does not move it.
     */
    public void setCount(int count) {
        this.count = count;
    }
    
    public NodeItem<E> getNext() {
        return next;
    }
    
    public void setNext(NodeItem<E> next) {
        this.next = next;
    }
    
    public NodeItem<E> getPrior() {
        return prior;
    }
    
    public void setPrior(NodeItem<E> prior) {
        this.prior = prior;
    }
    
    public E getObject(){
        return item;
    }
}
