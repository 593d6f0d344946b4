<#-- The widget's attributes and its platform id; the other details are a map and stay out. -->
<#import "/zml.ftl" as z><widgets<@z.attrs .data_model/>/>