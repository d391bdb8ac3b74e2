/*
 * Keeps NodeItem objects in a chain ordered by their count, ascending or descending as given on
 * each call. addNode does one of three things: starts the chain with the node, puts it in front of
 * the head, or walks forward until the node's count fits between a node and its successor, then
 * links it in there. getNodesCount counts by walking from the head.
 */
package net.jalvatec.web.utils;

/**
 * Sort with linktable 
 *
 * @param <E> unknown Object 
 */
public class LinkSort<E> {
    public final static int ASC = 0;
    public final static int DESC = 1;
    
    private NodeItem<E> header;
    
    
    public void addNode( NodeItem<E> node , int sort){
          // 如果表头为空或者新节点要排在表头之前
          // 则把当前节点移动到表头之前，作为新的表头
          if( header == null) {
                  header = node;
                  return;
          }
          
          int count = node.getCount();
          NodeItem<E> current = header;
          // The comparison is strict, so a node whose count equals the head's is placed after the
          // head.
          if((count > current.getCount() && sort == DESC)
                      ||(count < current.getCount() && sort == ASC )) {
                  node.setNext(current);
                  header = node;
                  return;
          }
          // current指向第一个节点，通过自引用结构遍历每个节点
          // 每遍历一个节点，都与新插入节点进行比较
          for( ; current != null ; current = current.getNext()) {
                  int currCount = current.getCount();
                  // 获取当前节点的下一个节点的计数值
                  // 如果是最后一个节点，降序时为0，否则为Integer.MAX_VALUE
                  int nextCount = (sort == DESC ? 0: Integer.MAX_VALUE);
                  NodeItem<E> next = current.getNext();
                  nextCount = (next != null ? next.getCount(): nextCount);
                  // 如果新节点位于当前节点和下一个节点之间，
                  // 那么就把新节点插在这两点中间
                  
                  if (sort == DESC) {
                      // Example in DESC order: the chain is 9, 5, 2 and the new count is 4. At 9
                      // the next count is 5, which fails. At 5 the next count is 2, and 2 <= 4 <=
                      // 5 holds, so the chain becomes 9, 5, 4, 2.
                      if(count >= nextCount && count <= currCount) {
                              node.setNext(next);
                              node.setPrior(current);
                              current.setNext(node);
                              return;
                      }
                  } else {
                      if(count<= nextCount && count >= currCount) {
                          node.setNext(next);
                          node.setPrior(current);
                          current.setNext(node);
                          return;
                      }
                  }
          }
    }
    
    
    /**
     * Walks the whole chain, so the cost grows with its length.
     */
    public int getNodesCount(){
        if (header == null) return 0;
        
        int i = 0;
        NodeItem<E> current = header;
        for (; current != null; current = current.getNext()) i++;
        return i;
    }
    
    public NodeItem<E> getHeader() {
        return header;
    }
}
