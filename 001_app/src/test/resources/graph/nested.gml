# A group of two nodes lying outside its own box, a folder with a graph of its own, and an edge with an anchor and a label.
graph [
  defaultNodeSize "labelsize"
  node [ id 1 label "Group" isGroup 1 graphics [ x 70 y 85 w 20 h 20 topBorderInset 20 ] ]
  node [ id 2 label "Alpha" gid 1 graphics [ x 70 y 55 w 60 h 30 fill "#FF0000" ] ]
  node [ id 3 label "Beta" gid 1 graphics [ x 70 y 120 ] ]
  node [ id 4 label "Folder" graphics [ x 200 y 40 ] graph [ node [ id 1 label "Inner" ] ] ]
  edge [ id 10 source 2 target 3 edgeAnchor [ xSource 1.0 ] LabelGraphics [ text "to Beta" ] ]
]
